package com.valvimex.remote;

import com.valvimex.model.Sample;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Declares the remote endpoints: three paged list queries that send page and limit as the _p and
 * _l query parameters and emit one list of Sample through an RxJava Single, plus a file download
 * by absolute or relative URL.
 */
public interface Api {

    @GET("v1/samples")
    @NotNull
    Single<List<Sample>> getSamples(@Query("_p") int page, @Query("_l") int limit);

    @GET("v1/sounds")
    @NotNull
    Single<List<Sample>> getSounds(@Query("_p") int page, @Query("_l") int limit);

    @GET("v1/video")
    @NotNull
    Single<List<Sample>> getVideos(@Query("_p") int page, @Query("_l") int limit);

    @Streaming
    @GET
    @NotNull
    Call<ResponseBody> downloadContent(@Url @NotNull String fileUrl);
}
