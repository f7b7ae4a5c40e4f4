/*
 * Serves as around-advice for a call: the target always runs first, and only when the filter flag
 * is set are its result and its HttpRequest argument handed to the shared response filter, whose
 * output is returned instead.
 */
package com.zalberio.midev.wfs.aop;

import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.WFSResponseFilterSupport;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;

import org.aspectj.lang.ProceedingJoinPoint;

public final class WFSResponseFilterAspect {
    /**
     * Off by default, so responses pass through unchanged until the setter enables filtering.
     */
    private boolean m_filterResponse = false;

    /*
        Around advice that runs the target and, when enabled, filters the returned WFS response
        using the last HttpRequest argument of the call.
    */
    public Object filterResponse(ProceedingJoinPoint pjp) throws Throwable {
        
        Object retVal = pjp.proceed();

        if (isFilterResponse()) {

            Object[] args = pjp.getArgs();
            HttpRequest httpRequest = null;
            
            for (Object arg : args) {
                if (arg instanceof HttpRequest) {
                    httpRequest = (HttpRequest) arg;
                }
            }

            // The advised method must return a WFSResponse when filtering is on, or this cast
            // throws ClassCastException; with no HttpRequest argument, null reaches the filter.
            WFSResponse response = (WFSResponse)retVal;

            retVal = WFSResponseFilterSupport.doFilter(httpRequest, response);
        }

        return retVal;
    }

    public boolean isFilterResponse() {
        return m_filterResponse;
    }

    public void setFilterResponse(boolean filterResponse) {
        m_filterResponse = filterResponse;
    }
}
