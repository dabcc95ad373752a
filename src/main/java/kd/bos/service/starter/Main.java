/*
 * Process entry point that passes its command-line arguments unchanged to Booter.
 */
package kd.bos.service.starter;

import kd.bos.service.bootstrap.Booter;

public class Main {

    public static void main(String[] args) {

        Booter.main(args);

    }

}
