/*
 * Turns an HTTP request into a WFS response and reports where its configuration is located.
 */
package com.zalberio.midev.wfs;

import com.zalberio.midev.wfs.rest.v1.HttpRequest;

public interface IWFSProxy {
	WFSResponse process(HttpRequest request);
	String getConfigLocation();
}
