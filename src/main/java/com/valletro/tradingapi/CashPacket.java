/*
 * Built by reflection when a trading reply's kind field names this class.
 */
package com.valletro.tradingapi;

public class CashPacket extends Packet {
}
