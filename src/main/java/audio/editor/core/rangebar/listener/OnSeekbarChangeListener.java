package audio.editor.core.rangebar.listener;

/**
 * Called while the seekbar's thumb moves.
 */
public interface OnSeekbarChangeListener {
    void valueChanged(Number value);
}
