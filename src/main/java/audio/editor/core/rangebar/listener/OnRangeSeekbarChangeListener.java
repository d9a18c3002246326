package audio.editor.core.rangebar.listener;

/**
 * Called while a range thumb moves; the positions are the x of the left and right thumbs.
 */
public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue, float leftPosition, float rightPosition);
}
