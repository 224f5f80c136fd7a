/*
 * Decides whether a byte stream fits one charset by feeding each byte to a coding state machine
 * and counting the multi-byte characters it completes. handleData stops at the first code 1 (state
 * 3) or code 2 (state 2). Otherwise the match count raises getConfidence, and state becomes 2 once
 * confidence passes 0.95. reset puts the machine, the count and the state back to their start
 * values.
 */
package app.charset;

import app.charsets.CharsetNames;
import app.probing.StringUtils;
import app.statemachine.CodingStateMachine;
import app.statemodel.ByteTable;
import app.statemodel.ProberConfig;

public final class SingleByteProber extends StringUtils {
  /**
   * One configuration built from ProberConfig's class table, state table and char lengths,
   * together with the probed charset name.
   */
  public static final ProberConfig defaultConfig =
      new ProberConfig(
          new ByteTable(ProberConfig.classTable),
          16,
          new ByteTable(ProberConfig.stateTable),
          ProberConfig.charLengths,
          CharsetNames.PROBED_CHARSET);

  public CodingStateMachine prober;

  public int state;
  public int matchCount;

  @Override
  public final void reset() {
    // Without this, the machine would resume mid-sequence from the previous stream and misread its
    // first bytes.
    prober.currentState = 0;
    this.matchCount = 0;
    this.state = 1;
  }

  @Override
  public final String getCharsetName() {
    return CharsetNames.PROBED_CHARSET;
  }

  @Override
  public final float getConfidence() {
    // Every matched multi-byte sequence halves the remaining doubt of 0.99.
    return this.matchCount < 6
        ? 1.0f - 0.99f * (float) Math.pow(0.5d, (double) this.matchCount)
        : 0.99f;
  }

  @Override
  public final int getState() {
    return this.state;
  }

  @Override
  public final int handleData(int length, byte[] buf) {
    // Bytes after the first terminal code are never examined, so matchCount only covers the prefix
    // read so far.
    for (int i = 0; i < length; i++) {
      byte b = buf[i];
      CodingStateMachine codingStateMachine = this.prober;
      int code = codingStateMachine.nextState(b);
      if (code == 1) {
        this.state = 3;
        break;
      }
      if (code == 2) {
        this.state = 2;
        break;
      } else if (code == 0 && this.prober.currentCharLength >= 2) {
        this.matchCount++;
      }
    }

    // Five matches give 1 − 0.99/32 ≈ 0.969, which passes 0.95 and sets state 2; four give ≈ 0.938
    // and leave state at 1.
    if (this.state == 1 && getConfidence() > 0.95f) {
      this.state = 2;
    }
    return this.state;
  }
}
