/*
 * Captures the same BaseResponse<Any> type as CachedInterceptTypeToken1, but as a separate class.
 */
package app.lanvabex.com.data.rest.interceptors

import app.lanvabex.com.data.model.rest.response.BaseResponse
import com.google.gson.reflect.TypeToken

class CachedInterceptTypeToken2 : TypeToken<BaseResponse<Any>>(){
}
