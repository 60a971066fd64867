/*
 * Adds nothing to ServerCommand, so its behaviour is the base class's.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import com.ralnevex.voicelib.data.appCommand.ServerCommand;

public class SendEmailCommand extends ServerCommand {
}
