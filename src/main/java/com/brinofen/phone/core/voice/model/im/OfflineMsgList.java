/*
 * Response payload for offline messages: a count kept as a string and a list of messages, which
 * the constructor starts as an empty list rather than null.
 */
package com.brinofen.phone.core.voice.model.im;

import com.brinofen.phone.core.voice.model.Response;

import java.util.ArrayList;

/**
 * 离线消息数据结构
 * 
 */
public class OfflineMsgList extends Response
{
    private static final long          serialVersionUID = 5289981169923558695L;
    
    public String                      count;
    public ArrayList<InstanceMsg>      newMsgs;
    
    public OfflineMsgList()
    {
        newMsgs = new ArrayList<InstanceMsg>();
    }
    
}
