package audio.editor.core.rangebar.listener;

/**
 * Called when the seekbar's thumb is released.
 */
public interface OnSeekbarFinalValueListener {
    void finalValue(Number value);
}
