/*
 * Names five source kinds as plain constants carrying no data.
 */
package com.samsung.roomspeaker.common.region;

public enum SourceType {
   MYPHONE,
   TUNEIN,
   SERVICES,
   AMAZON,
   DEVICES
}
