/*
 * Fetches table reservation records asynchronously and keeps the latest response in a static
 * cache. getTableRecords builds a task for the configured endpoint, with request parameters taken
 * from the context. The reply is parsed through a Gson type token, and on completion any non-null
 * result is stored before the callback is told the outcome. getCachedTableRecord returns that
 * stored result, which stays null until a non-null response arrives.
 */
package com.renridor.api;

import android.content.Context;

import com.renridor.Configure;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ApiDataManager {


    /**
     * Shared by all callers, this holds the last non-null response, unsuccessful ones included.
     */
    static ApiResultClass.GetTableReservationResult mGetTableReservationResult;

    public static ApiResultClass.GetTableReservationResult getCachedTableRecord() {
        return mGetTableReservationResult;
    }

    /**
     * Each call overwrites this reference with a new task, and the earlier task is not cancelled
     * here.
     */
    static ConnectionManager.GeneralAsyncTask<ApiResultClass.GetTableReservationResult> mGetTableRecordsTask;

    public static void getTableRecords(GetTableRecordCallback callback, Context context) {
        // The anonymous TypeToken subclass keeps the generic type available at runtime, so the
        // reply can be parsed into GetTableReservationResult.
        Type type = new TypeToken<ApiResultClass.GetTableReservationResult>() {
        }.getType();
        mGetTableRecordsTask =
                new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetTableReservationResult>(Configure.getTableReservationRecord(),
                        new ApiResultClass.GetTableRecordParams(context),
                        type) {
                    @Override
                    public void onPostExecute(ApiResultClass.GetTableReservationResult apiResultClass) {
                        super.onPostExecute(apiResultClass);

                        // cache any non-null response, even an unsuccessful one
                        if (apiResultClass != null) {
                            mGetTableReservationResult = apiResultClass;
                        }

                        // A status-OK result reports success. Otherwise a non-empty errorMsg is
                        // passed on, and a null result or empty message passes null instead. A
                        // null callback skips reporting, but the cache above has already been
                        // updated.
                        if (apiResultClass != null && apiResultClass.isStatusOK()) {
                            if (callback != null) {
                                callback.onGetRecordSuccess(apiResultClass);
                            }
                        } else if (apiResultClass != null && apiResultClass.errorMsg != null && apiResultClass.errorMsg.length() > 0) {
                            if (callback != null) {
                                callback.onGetRecordFailed(apiResultClass.errorMsg);
                            }
                        } else {
                            if (callback != null) {
                                callback.onGetRecordFailed(null);
                            }
                        }
                    }
                }
                ;
        mGetTableRecordsTask.exec();
    }

    /**
     * For a completed request with a callback, one of these two methods is called, and a null
     * message means no error text was available.
     */
    public interface GetTableRecordCallback {
        void onGetRecordSuccess(ApiResultClass.GetTableReservationResult result);
        void onGetRecordFailed(String message);
    }
}
