// Stand-in for BES's host pipeline (BES is a commercial Tomcat-derived server): the valves of the BES type.
package com.bes.enterprise.webtier;

public interface Pipeline {

	Valve[] getValves();
}
