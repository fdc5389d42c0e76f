/*
 * Callback that CheckBoxItemView calls with the state a click is about to set.
 */
package cn.talderel.here.views;

interface OnCheckStatusChangeListener
{
    boolean onCheckStatusChange(boolean newCheckStatus);
}
