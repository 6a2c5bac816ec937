/*
 * Answers HTTP requests from an OkHttp Cache or from the network, and stores cacheable network
 * responses back into the cache. intercept looks up a cached candidate and lets CacheStrategy
 * decide whether the network, the cached copy or both are needed. It then returns one of four
 * results: a synthetic 504, the cached response, a cached response merged with a 304, or the
 * network response. When a response is stored, writeCacheBody wraps its body in
 * CacheWritingSource, which copies bytes into the cache entry as the caller reads them. The entry
 * is committed at end of stream and aborted on a read error or an early close.
 */
package cache

import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.EventListener
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.internal.EMPTY_RESPONSE
import okhttp3.internal.closeQuietly
import okhttp3.internal.connection.RealCall
import okhttp3.internal.discard
import okhttp3.internal.http.HttpMethod
import okhttp3.internal.http.RealResponseBody
import okhttp3.internal.http.promisesBody
import okio.Buffer
import okio.BufferedSink
import okio.BufferedSource
import okio.Source
import okio.Timeout
import okio.buffer

/**
 * Serves requests from the cache and writes responses to the cache.
 */
class CacheInterceptor(private val cache: Cache?):Interceptor {

    /**
     * With no cache entry to write, the response is returned untouched. Otherwise its body is
     * replaced by one that copies into the cache. Nothing reaches the cache until the caller
     * actually reads that body.
     */
    private fun writeCacheBody(cacheRequest: CacheRequest?,response: Response):Response{
        if (cacheRequest==null)
            return response;
        val cacheBody=cacheRequest.body()
        val responseBody=response.body!!;
        val source=responseBody.source()
        val cacheSink=cacheBody.buffer()
        // 读取响应体的同时把数据写入缓存
        val cacheWritingSource = CacheWritingSource(source,cacheRequest,cacheSink)
        val contentType=response.header("Content-Type");
        // The length is passed through as is, including -1 when the server did not state it.
        val contentLength=responseBody!!.contentLength()
        // 返回自己的 RealResponseBody 给下一步
        return response.newBuilder()
                .body(RealResponseBody(contentType,contentLength,cacheWritingSource.buffer()))
                .build()
    }
    override fun intercept(chain: Interceptor.Chain): Response {
        // 通过原始 call 对象中的 request,从cache 中找出对应的response
        val call=chain.call();
        // This is null both when no cache is configured and when the cache has no entry for the
        // request.
        val cacheCandidate=cache?.get(chain.request())
        val now=System.currentTimeMillis();
        // 通过now ，request ，(cacheCandidate)response 计算 strategy
        val strategy = CacheStrategy.Factory(now,chain.request(),cacheCandidate).compute()
        // 判断该Response 是否可用
        val networkRequest = strategy.networkRequest;
        val cacheResponse = strategy.cacheResponse;
        // 记录本次的缓存策略
        cache?.trackResponse(strategy)
        // Calls that are not a RealCall fall back to EventListener.NONE, so cache events for them
        // are dropped.
        val realCall=call as? RealCall
        val eventListener=realCall?.eventListener ?: EventListener.NONE
        // 缓存中取出的 cacheCandidate 不可用时，关闭它的资源
        if(cacheCandidate!=null && cacheResponse==null){
            // A rejected candidate still holds an open body read from the cache, and closing it
            // releases that resource.
            cacheCandidate.body?.let { it.closeQuietly() }
        }
        // If we're forbidden from using the network and the cache is insufficient, fail. [禁止使用网络，并且缓存不足，失败。]
        // 直接构造response 并返回504
        if (networkRequest==null && cacheResponse==null){
            var builder=Response.Builder()
            builder=builder.request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(504)
                    .message("Unsatisfiable Request (only-if-cached)")
                    .body(EMPTY_RESPONSE)
                    .sentRequestAtMillis(-1L)
                    .receivedResponseAtMillis(System.currentTimeMillis())
            val result=builder.build()
            eventListener.satisfactionFailure(call,result)
            return result
        }
        // If we don't need the network, we're done. [如果不需要网络，我们就这样了。]
        if (networkRequest==null){
            // The returned response keeps the cached body. Its cacheResponse field gets a bodiless
            // copy, because OkHttp expects the attached cache and network responses to carry no
            // body.
            val builder=cacheResponse!!.newBuilder()
            val result=builder.cacheResponse(withoutBody(cacheResponse)).build()
            eventListener.cacheHit(call,result)
            return result
        }
        // we need the network to satisfy this request. possibly for validating a conditional GET (substitute) [我们需要网络来满足这一要求。可能用于验证条件GET（替换）]
        // If we have cache data, that we're going to validate,notify eventListener that the cache hit . we might not used it. [如果我们有要验证的缓存数据，请通知事件侦听器缓存命中。我们可能不会用它。]
        // If we still don't have a cache response, so we're going to use the network, notify eventListener that cache miss.
        // [如果我们仍然没有缓存响应，那么我们将使用网络，向事件侦听器通知缓存丢失。]
        if (cacheResponse!=null){
            // Cached data exists but must be revalidated, so a conditional hit is reported even
            // though the network may replace it.
            eventListener.cacheConditionalHit(call,cacheResponse)
        }else if(cache!=null){
            eventListener.cacheMiss(call);
        }
        // 执行请求拦截器 或者一些操作
        val networkResponse: Response? = try {
            // proceed runs the remaining interceptors and the network call for the possibly
            // conditional request.
            chain.proceed(networkRequest)
        } catch (e: Throwable) {
            // If we're crashing on I/O or otherwise, don't LEAK the cache body.
            if (cacheCandidate!=null)
                cacheCandidate.body?.let { it.closeQuietly() }
            throw e
        }
        // 没有拿到网络响应时，关闭 cacheCandidate 的资源
        if (networkResponse==null && cacheCandidate!=null){
            cacheCandidate.body?.let { it.closeQuietly() }
        }
        if (cacheResponse!=null){
            // A 304 means the server confirmed that the cached copy is still current. The cached
            // body is therefore reused with headers merged from both responses.
            if (networkResponse!=null && networkResponse.code==HttpURLConnection.HTTP_NOT_MODIFIED){
                // this is mean : this url data haven't more data update.
                // 该url 的数据没有更新，就用当前的infocache
                val  builder= cacheResponse!!.newBuilder();
                val result=builder.headers(mergeHeaders(cacheResponse!!.headers,networkResponse!!.headers))
                        .sentRequestAtMillis((networkResponse!!.sentRequestAtMillis))
                        .receivedResponseAtMillis((networkResponse!!.receivedResponseAtMillis))
                        .cacheResponse(withoutBody(cacheResponse))
                        .networkResponse(withoutBody(networkResponse))
                        .build()
                // The 304's own body is unused and is closed so its connection resources are
                // freed.
                networkResponse.body!!.close()
                // 缓存命中，记录一次条件命中
                cache!!.trackConditionalCacheHit()
                // 利用该networkResponse 来更新当前url在缓存中保存的数据
                cache!!.update(cacheResponse!!,result)
                eventListener.cacheHit(call!!,result)
                return result;
            }else{
                // if true：networkResponse==null or networkResponse.code!=HttpURLConnection.HTTP_NOT_MODIFIED
                // this is mean 该url 的数据网络已经更新，new cacheData
                cacheResponse.body?.let { it.closeQuietly() }
            }
        }
        // 直接使用该http响应，只是将此数据封装了
        val response = networkResponse!!.newBuilder()
                .cacheResponse(withoutBody(cacheResponse))
                .networkResponse(withoutBody(networkResponse))
                .build()
        // 将该条新数据提供给cache ，使用CacheRequest 保存在下一步
        if (cache!=null){
            // Only responses that have a body and that CacheStrategy.isCacheable accepts for this
            // request are stored. put may return null, which writeCacheBody handles by returning
            // the response unchanged.
            if (response.promisesBody() && CacheStrategy.isCacheable(response,networkRequest)){
                // 创建cacheRequest,下一步处理该对象
                // 将该数据收入cahce
                val cacheRequest=cache!!.put(response);
                val cacheWritingResponse = writeCacheBody(cacheRequest,response)
                // A cached entry existed but was not reusable and has now been overwritten, which
                // is reported as a miss.
                if (cacheResponse!=null){//存在数据，代表该代码初始为： 缓存中存在该request 的数据，但是不可靠，所以 put 一次
                    eventListener.cacheMiss(call)
                }
                return cacheWritingResponse
            }
            // Methods such as POST, PUT and DELETE invalidate any stored entry for the URL. A
            // failure to remove it is ignored, so the response is still returned.
            if (HttpMethod.invalidatesCache(networkRequest.method)){
                try{
                    cache!!.remove(networkRequest);
                } catch (ignored:IOException){
                    // the cache cannot be written.
                }
            }

        }
        return response;
    }
    /**
     * Passes bytes from the network body to the reader and tees each chunk into cacheSink. The
     * done flag makes sure the cache entry is either completed or aborted exactly once.
     */
    class CacheWritingSource(val source:BufferedSource,val cacheRequest: CacheRequest,val cacheSink:BufferedSink):Source{
        private var done:Boolean=false
        override fun read(sink: Buffer, byteCount: Long): Long {
            var bytesRead : Long
            try{
                bytesRead=this.source.read(sink,byteCount)
            }catch (e: IOException){
                // On a read error the partial entry is aborted so an incomplete body is never
                // cached, and the error is still rethrown to the reader.
                if (!done){
                    done=true;
                    cacheRequest.abort()
                }
                throw e;
            }
            // End of stream, so closing cacheSink completes the cache entry.
            if (bytesRead ==-1L){
                if (!done){
                    done=true
                    cacheSink.close()
                }
                return -1L
            }
            // sink 中新读到的数据 copy 到 cacheSink 的 buffer 中
            sink.copyTo(cacheSink.buffer,sink.size - bytesRead, bytesRead)
            // Full segments are written to the cache file now instead of building up in memory
            // until close.
            cacheSink.emitCompleteSegments()
            return bytesRead;
        }

        override fun timeout(): Timeout {
            return source.timeout()
        }

        override fun close() {
            // If the reader stops early, the rest of the body is read through read() for up to 100
            // ms, which would reach end of stream and commit the entry. If that does not finish,
            // the entry is aborted.
            if (!done && !this.discard(100,TimeUnit.MILLISECONDS)){
                done=true
                cacheRequest!!.abort()
            }
            source.close()
        }

    }
    companion object CacheUtil{
        /** Combine cached headers with network headers. */
        private fun  mergeHeaders(cachedHeaders: Headers,networkHeaders: Headers):Headers{
            var builder=Headers.Builder();
            var i=0
            val size=cachedHeaders.size
            while (i<size){
                val  fieldName=cachedHeaders.name(i)
                val  value = cachedHeaders.value(i)
                if ((!"Warning".equals(fieldName,ignoreCase = true) || !value.startsWith("1"))
                        && (isContentHeader(fieldName) || !isEndToEnd(fieldName) || networkHeaders[fieldName] == null)){
                        builder.add(fieldName,value)
                }
                i++
            }
            i=0
            val size1=networkHeaders.size;
            while (i<size1){
                val fieldName=networkHeaders.name(i);
                if (!isContentHeader(fieldName) && isEndToEnd(fieldName)){
                    builder.add(fieldName,networkHeaders.value(i))
                }
                i++
            }
            return builder.build()
        }
        private fun isContentHeader(fieldName :String): Boolean {
            // Content headers describe the stored body, which a 304 does not replace, so they
            // always come from the cached side.
            return ("Content-Length".equals(fieldName,ignoreCase = true)
                    || "Content-Encoding".equals(fieldName, ignoreCase = true)
                    || "Content-Type".equals(fieldName, ignoreCase = true));
        }
        /**
         * Returns true if {@code fieldName} is an end-to-end HTTP header.
         */
        private fun isEndToEnd(fieldName:String):Boolean{
            // Returns false for the hop-by-hop headers listed here, which apply to one connection
            // only.
            return (!"Connection".equals(fieldName,ignoreCase = true)
                    && !"Keep-Alive".equals(fieldName,ignoreCase = true)
                    && !"Proxy-Authenticate".equals(fieldName,ignoreCase = true)
                    && !"Proxy-Authorization".equals(fieldName,ignoreCase = true)
                    && !"TE".equals(fieldName, ignoreCase = true)
                    && !"Trailers".equals(fieldName, ignoreCase = true)
                    && !"Transfer-Encoding".equals(fieldName, ignoreCase = true)
                    && !"Upgrade".equals(fieldName, ignoreCase = true));
        }
        /**
         * Returns a copy with the body removed, or the input unchanged when it is null or already
         * has no body.
         */
        private fun withoutBody(response: Response?) : Response? {
            var response:Response? = response
            return if ((response?.body != null)) response.newBuilder().body(null).build() else response
        }

    }
}
