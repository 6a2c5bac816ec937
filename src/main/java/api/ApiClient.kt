/*
 * Builds one shared Retrofit instance that parses JSON with Gson and returns RxJava3 types. Its
 * OkHttp client adds a single header to every request. getRetrofit creates it lazily through
 * createRetrofit, which calls createClient. createClient installs HeaderInterceptor, using the
 * projectId string as the header name and the token as the header value. The base URL and token
 * come from UrlProvider and TokenProvider only when the instance is first built.
 */
package api

import app.files.UrlProvider
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import config.TokenProvider
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    private var retrofitInstance: Retrofit? = null
    private fun createClient(projectId:String,token:String): OkHttpClient {
        val builder= OkHttpClient.Builder()
        builder.addInterceptor(HeaderInterceptor(projectId,token))
        return builder.build()
    }
    /**
     * 创建 Retrofit 实例
     */
    private fun createRetrofit(
        baseUrl: String= UrlProvider.baseUrl(),
        projectId: String="projectId",
        token: String= TokenProvider.token()
    ): Retrofit{
        val client=createClient(projectId,token)
        val gson:Gson=GsonBuilder().create()
        val retrofit= Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
        return retrofit
    }
    fun getRetrofit():Retrofit{
        // The first call builds the instance and every later call reuses it, so a token or base
        // URL that changes afterwards is not picked up.
        if (retrofitInstance==null){
            retrofitInstance=createRetrofit()
        }
        return retrofitInstance!!
    }
    class HeaderInterceptor(private val name: String,private val value: String):Interceptor{

        override fun intercept(chain: Interceptor.Chain): Response {
            val request=chain.request()
            // addHeader appends rather than replaces, so any header of the same name already on
            // the request is kept alongside this one.
            val newRequest=request.newBuilder().addHeader(name,value).build()
            return chain.proceed(newRequest)
        }

    }
}
