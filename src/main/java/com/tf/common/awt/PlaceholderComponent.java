package com.tf.common.awt;

import java.awt.Component;

/**
 * A plain component, used where a component is needed but never shown.
 */
public class PlaceholderComponent extends Component
{
	/** for serialization */
	private static final long serialVersionUID = 6174924415612094530L;
}
