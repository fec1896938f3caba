// Stands in for RxHttp's RxHttpFormParam: a form POST (or a GET with query) parsed by Gson.
package rxhttp.wrapper.param;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public final class RxHttpFormParam {
    private final HttpUrl url;
    private final boolean post;
    private final List<String[]> params = new ArrayList<>();

    RxHttpFormParam(HttpUrl url, boolean post) {
        this.url = url;
        this.post = post;
    }

    public RxHttpFormParam add(String key, Object value) {
        params.add(new String[]{key, value == null ? "" : value.toString()});
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> {
            try (Response response = RxHttp.client().newCall(request()).execute()) {
                String body = response.body().string();
                if (RxHttp.debug) Log.d("RxHttp", response.request().url() + " " + response.code() + " " + body);
                // Unlike RxHttp, which throws its HttpStatusCodeException for a non-2xx reply,
                // this stub throws a plain IOException carrying the code and URL.
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + url);
                return new Gson().fromJson(body, type);
            }
        }).subscribeOn(Schedulers.io());
    }

    private Request request() {
        if (!post) {
            HttpUrl.Builder query = url.newBuilder();
            for (String[] param : params) query.addQueryParameter(param[0], param[1]);
            return new Request.Builder().url(query.build()).build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (String[] param : params) form.add(param[0], param[1]);
        return new Request.Builder().url(url).post(form.build()).build();
    }
}
