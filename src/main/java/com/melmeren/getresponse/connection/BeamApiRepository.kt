/*
 * Requests page templates from a remote template service through Retrofit and returns each
 * template as a JSON string, delivered on the Android main thread. Sales requests first turn an
 * autofunnel's product variants into SalesProduct items, with prices formatted as currency for the
 * device locale. Lead requests send nothing. The same Gson instance parses responses and
 * re-serializes each element, so callers get raw JSON text rather than typed objects.
 */
package com.melmeren.getresponse.connection

import com.melmeren.getresponse.Config
import com.google.gson.Gson
import com.melmeren.getresponse.api.rest.models.autofunnel.Autofunnel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class BeamApiRepository(okHttpClient:OkHttpClient){

    companion object {

        /**
         * Retrofit requires a base URL ending in a slash, so relative paths such as gr_af_sales
         * resolve under /v1/.
         */
        private val URL = Config.serverUrl("https://templates.example") + "/v1/"

    }

    private val gson = Gson()
    /**
     * The locale fixes the number layout; the currency is overwritten for each product in
     * getSalesTemplates.
     */
    private var format: NumberFormat =  NumberFormat.getCurrencyInstance(Locale.getDefault())

    private val retrofit = Retrofit.Builder()
            .baseUrl(URL)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(
                okHttpClient
            )
            .build()

    private val api = retrofit.create(BeamRestApi::class.java)


    fun getSalesTemplates(autofunnel: Autofunnel): Single<List<String>> {

        // salesSettings must be non-null, or a NullPointerException is thrown before any request
        // is made.
        val products = autofunnel.salesSettings!!.productVariants.map{ salesProduct ->

            format.currency = Currency.getInstance(autofunnel.salesSettings!!.currency)
            SalesProduct(
                salesProduct.name,
                format.format(salesProduct.price),
                salesProduct.images.firstOrNull()?.src ?: ""
            )
        }

        return api.getSalesTemplates(products)
                .map { templates ->
                    templates.map {
                        gson.toJson(it)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
    }


    fun getLeadsTemplates(): Single<List<String>> {
        return api.getLeadsTemplates()
                .map { templates ->
                    templates.map {
                        gson.toJson(it)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
    }
}
