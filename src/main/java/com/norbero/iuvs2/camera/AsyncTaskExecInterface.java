package com.norbero.iuvs2.camera;

import android.os.AsyncTask;

/**
 * Runs an {@link AsyncTask} with the given arguments.
 */
public interface AsyncTaskExecInterface {
          /**
           * Implementations run the task with the given arguments; the typed varargs keep args
           * matching the task's parameter type.
           */
          public abstract <T> void execute( AsyncTask<T,?,?> task,  T... args);
}
