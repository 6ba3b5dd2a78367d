// Stand-in for the Easemob chat SDK's MessageBody (com.easemob.chat.MessageBody): base of message
// contents.
package com.easemob.chat;

public abstract class MessageBody {
}
