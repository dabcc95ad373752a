// Stand-in for melnetix's host pipeline (melnetix is a commercial TongWeb-like, Tomcat-derived server): the valves of the melnetix type.
package com.melnetix.container;

public interface Pipeline {

	Valve[] getValves();
}
