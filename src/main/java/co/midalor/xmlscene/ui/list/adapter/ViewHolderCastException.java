package co.midalor.xmlscene.ui.list.adapter;

/**
 * A view holder is not of the type the caller asked for. Unchecked, so callers need not catch it.
 */
public class ViewHolderCastException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
