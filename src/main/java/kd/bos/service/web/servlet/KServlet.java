/*
 * Minimal servlet contract; KServletHandler creates implementations by class name through a
 * no-argument constructor.
 */
package kd.bos.service.web.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public interface KServlet {

	void service(ServletRequest request, ServletResponse response) throws IOException, ServletException;
}
