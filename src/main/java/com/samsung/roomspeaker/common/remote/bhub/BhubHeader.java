/*
 * Mutable holder for the header fields that BhubCodec reads and writes; requests fill it before
 * encoding, and response handlers keep the parsed one. Defaults are type NULL, number 0, op code
 * REQUEST, result OK and length 0, so an unset field still encodes.
 */
package com.samsung.roomspeaker.common.remote.bhub;

public class BhubHeader
{
	private BhubMessageType messageType = BhubMessageType.NULL;
	private int messageNumber = 0;
	private BhubOpCode opCode = BhubOpCode.REQUEST;
	private BhubResult result = BhubResult.OK;
	/**
	 * Payload size in bytes, excluding the 8-byte header; BhubRequest sets it from the built
	 * payload.
	 */
	private int messageLength = 0;

	public void setMessageType(BhubMessageType messageType)
	{
		this.messageType = messageType;
	}

	public void setMessageNumber(int messageNumber)
	{
		this.messageNumber = messageNumber;
	}

	public void setOpCode(BhubOpCode opCode)
	{
		this.opCode = opCode;
	}

	public void setResult(BhubResult result)
	{
		this.result = result;
	}

	public void setMessageLength(int messageLength)
	{
		this.messageLength = messageLength;
	}

	public BhubMessageType getMessageType()
	{
		return messageType;
	}

	public int getMessageNumber()
	{
		return messageNumber;
	}

	public BhubOpCode getOpCode()
	{
		return opCode;
	}

	public BhubResult getResult()
	{
		return result;
	}

	public int getMessageLength()
	{
		return messageLength;
	}

	@Override
	public String toString()
	{
		return "BhubResponseHeader[messageType=" + messageType + "; num=" + messageNumber + "; opCode=" + opCode + "; result=" + result + "; messageLength=" + messageLength + "]";
	}
}
