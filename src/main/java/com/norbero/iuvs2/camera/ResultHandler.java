/*
 * Wraps a decoded code for the capture screen. getDisplayContents gives the code's text with
 * carriage returns removed, and handleResult packs that text and the caller's scan id into a
 * result Intent and closes the activity.
 */
package com.norbero.iuvs2.camera;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.client.result.ParsedResult;
import com.norbero.iuvs2.decode.CaptureActivity;

/**
 * Holds a parsed scan result and gives it back to the screen that asked for the scan.
 */
public final class ResultHandler {

  private final CaptureActivity activity;
  private final ParsedResult result;

  public ResultHandler(CaptureActivity activity, ParsedResult result) {
    this.activity = activity;
    this.result = result;
  }

  /**
   * The text of the code as it should be shown; for a plain text code, the text itself.
   */
  public CharSequence getDisplayContents() {
    String contents = result.getDisplayResult();
    // Only \r is dropped, so CRLF line breaks become plain \n and multi-line text keeps its lines.
    return contents.replace("\r", "");
  }

  /**
   * Ends the scan with RESULT_OK: the scan_id the caller sent and the decoded text in
   * decode_content.
   */
  public void handleResult(int scanId) {
    Intent data = new Intent();
    data.putExtra("scan_id", scanId);
    data.putExtra("decode_content", getDisplayContents().toString());
    // The result is set before finish() so that it reaches the screen that started the scan.
    activity.setResult(Activity.RESULT_OK, data);
    activity.finish();
  }

}
