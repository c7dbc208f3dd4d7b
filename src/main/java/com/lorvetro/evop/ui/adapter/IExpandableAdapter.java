/*
 * Marker interface with no members, implemented by the expandable base adapter.
 */
package com.lorvetro.evop.ui.adapter;

public interface IExpandableAdapter {
}
