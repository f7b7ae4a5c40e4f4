package com.zalberio.midev.wfs;

import com.zalberio.midev.wfs.request.OutputFormat;

import java.io.Serializable;

/**
 * Instances of this class hold the content of a response to a WFS request, along with any necessary meta
 * information.
 *
 */
public final class WFSResponse implements Serializable
{
    /**
     * 200 is the HTTP OK status, used by every constructor that takes no status code.
     */
    private static final int DEFAULT_STATUS_CODE = 200;
    private byte[] m_response;
    private OutputFormat m_outputFormat;
    /**
     * The status code is fixed at construction, while the content and the output format can be
     * replaced later, as the response filter does.
     */
    private final int m_statusCode;

    /**
     * Construct a new WFSResponse with default status code of 200.
     */
    public WFSResponse()
    {
        m_statusCode = DEFAULT_STATUS_CODE;
    }

    /**
     * Construct a new WFSResponse with default status code of 200.
     *
     * @param response
     *            the response.
     */
    public WFSResponse(final byte[] response)
    {
        this(response, DEFAULT_STATUS_CODE);
    }

    /**
     * Construct a new WFSResponse with a specific status code.
     *
     * @param response
     *            the response.
     * @param statusCode
     *            the status code.
     */
    public WFSResponse(final byte[] response, final int statusCode)
    {
        // No output format is known here; getOutputFormat returns null until setOutputFormat is
        // called.
        this(response, statusCode, null);
    }

    /**
     * Construct a new WFSResponse with default status code of 200.
     *
     * @param response
     *            the response
     * @param outputFormat
     *            the output format the response content is formatted in
     */
    public WFSResponse(final byte[] response, final OutputFormat outputFormat)
    {
        this(response, DEFAULT_STATUS_CODE, outputFormat);
    }

    /**
     * Every public constructor with arguments passes through here; the byte array is stored as
     * given, so later changes to it by the caller show in the response.
     */
    private WFSResponse(final byte[] response, final int statusCode, final OutputFormat outputFormat)
    {
        m_response = response;
        m_statusCode = statusCode;
        m_outputFormat = outputFormat;
    }

    /**
     * Gets the response content.
     *
     * @return the response content
     */
    public byte[] getResponse()
    {
        // The stored array is handed back as it is; the no-argument constructor leaves it null.
        return m_response;
    }

    /**
     * Sets the response content.
     *
     * @param response
     *            the response
     */
    public void setResponse(final byte[] response)
    {
        m_response = response;
    }

    /**
     * Sets the actual output format.
     * @param outputFormat the actual output format.
     */
    public void setOutputFormat(final OutputFormat outputFormat)
    {
        m_outputFormat = outputFormat;
    }

    /**
     * Gets the actual output format of the response.
     *
     * @return the actual output format
     */
    public OutputFormat getOutputFormat()
    {
        return m_outputFormat;
    }

    /**
     * @return the HTTP status code
     */
    public int getStatusCode()
    {
        return m_statusCode;
    }

}
