/*
 * Empty type with no fields or members, so an instance carries no data beyond its class.
 */
package com.ralnevex.main.function.aicards.healthknowledge.event

class ShareCompleteEvent
