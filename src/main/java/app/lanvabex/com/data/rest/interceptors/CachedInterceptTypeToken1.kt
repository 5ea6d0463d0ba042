/*
 * Gson TypeToken subclass whose captured type is BaseResponse<Any>, kept through subclassing.
 */
package app.lanvabex.com.data.rest.interceptors

import app.lanvabex.com.data.model.rest.response.BaseResponse
import com.google.gson.reflect.TypeToken

class CachedInterceptTypeToken1 : TypeToken<BaseResponse<Any>>() {
}
