package com.dordevik.data.network.apiServices

import com.dordevik.data.network.ApiClient

internal val userRetrofit = ApiClient().retrofit
