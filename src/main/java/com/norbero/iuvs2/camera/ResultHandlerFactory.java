package com.norbero.iuvs2.camera;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.norbero.iuvs2.decode.CaptureActivity;

/**
 * Common utility class to construct the appropriate {@link ResultHandler} based on a
 * decoded {@link Result}.
 */
public final class ResultHandlerFactory {

  private ResultHandlerFactory() {
  }

  /**
   * Parses the raw decode result once and wraps it with the activity in a ResultHandler.
   */
  public static ResultHandler makeResultHandler(CaptureActivity activity, Result rawResult) {
    ParsedResult result = parseResult(rawResult);
    return new ResultHandler(activity,result);
  }

  private static ParsedResult parseResult(Result rawResult) {
    return ResultParser.parseResult(rawResult);
  }

}
