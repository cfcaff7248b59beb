/*
 * A Packet with no readers of its own: use get, isError and the row methods.
 */
package com.valletro.message;

import com.valletro.tradingapi.Packet;

public class ResendCodeResponse extends Packet {
}
