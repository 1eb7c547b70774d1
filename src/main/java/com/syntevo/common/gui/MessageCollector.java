package com.syntevo.common.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects messages to show to the user.
 */
public final class MessageCollector {
	private final List<String> messages = new ArrayList<>();

	public void addMessage(String message) {
		messages.add(message);
	}

	public List<String> getMessages() {
		return messages;
	}
}
