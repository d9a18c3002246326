package audio.editor.core.rangebar.listener;

/**
 * Called when a range thumb is released.
 */
public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
