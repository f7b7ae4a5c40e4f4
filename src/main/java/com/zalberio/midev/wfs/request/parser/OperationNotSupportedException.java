/*
 * Unlike the parse errors, this extends WfsException directly. It stores the unsupported request
 * type, returns its enum constant name from getOperation, and formats it into "Operation '…' is
 * not supported".
 */
package com.zalberio.midev.wfs.request.parser;

import com.zalberio.midev.wfs.WfsException;
import com.zalberio.midev.wfs.request.WFSRequestType;

public class OperationNotSupportedException extends WfsException 
{
    private final WFSRequestType m_operation;

    public OperationNotSupportedException( final WFSRequestType operation )
    {
        m_operation = operation;
    }

    public String getOperation()
    {
        return m_operation.name();
    }
    
    @Override
    public String getMessage()
    {
        return String.format( "Operation '%s' is not supported", m_operation );
    }
}
