/*
 * Reports a user's online state to the server and mirrors the reply locally. The request runs on a
 * new thread and the reply arrives on the Android main thread. The state the server returns, not
 * the one sent, is saved under "state" and copied into StaticData.state.
 */
package com.example.utli;

import com.example.utli.retrofit.APIInterface;
import com.example.utli.retrofit.APIService;
import com.example.utli.retrofit.Bean.StateBean;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OtherInterface {
    /**
     * These values are meant as the state argument of UpDataState.
     */
    public static final String busy = "0";
    public static final String On_line = "1";
    public static final String Off_line = "-1";

    /**
     * The lock only covers building and subscribing; the request itself finishes later and
     * asynchronously.
     */
    public static synchronized void UpDataState(String id, String state) {
        APIService.create(APIInterface.class).state(id, state).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<StateBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(StateBean bean) {
                SystemUtils.save("state", bean.getState());
                StaticData.state = bean.getState();
            }
        });
    }
}
