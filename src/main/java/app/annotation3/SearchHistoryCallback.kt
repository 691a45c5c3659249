/*
 * A Retrofit callback whose handlers do nothing, so a search history post is fired and forgotten;
 * postSearchHistory enqueues a fresh instance for each request it sends.
 */
package app.annotation3

import com.melvivik.vegareader.sync.model.SearchHistoryResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchHistoryCallback internal constructor() : Callback<SearchHistoryResponse> {
    // The outcome of posting search history is not used.
    override fun onResponse(
        call: Call<SearchHistoryResponse>,
        response: Response<SearchHistoryResponse>
    ) {
    }

    override fun onFailure(call: Call<SearchHistoryResponse>, t: Throwable) {
    }
}
