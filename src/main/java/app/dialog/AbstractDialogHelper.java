/*
 * Empty DialogHolder subtype; DialogPresentTask and SleepTimerInputListener take it as their owner
 * type.
 */
package app.dialog;

public abstract class AbstractDialogHelper extends DialogHolder{
}
