package com.soltevo.mobius.client.widget;

import com.google.gwt.user.cellview.client.SimplePager;

/**
 * The pager under the application's tables, with SimplePager's default look: centered page text,
 * first, previous, next and fast-forward buttons.
 */
public class MobiusSimplePager extends SimplePager {
}
