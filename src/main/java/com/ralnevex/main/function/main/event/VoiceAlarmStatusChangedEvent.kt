/*
 * Event carrying a voice alarm status as a single open Boolean.
 */
package com.ralnevex.main.function.main.event

class VoiceAlarmStatusChangedEvent(val open: Boolean)
