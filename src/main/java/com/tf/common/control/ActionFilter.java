package com.tf.common.control;

import java.awt.event.ActionEvent;

/**
 * A control that tells whether it takes an action event.
 */
public interface ActionFilter {
	/** whether the event is accepted */
	boolean acceptActionEvent(ActionEvent event);
}
