package com.cyredex.module_first.utils

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

object JSONUtils {
    fun createGson(): Gson {
        // A field named myField is written and read as the JSON key my-field.
        return GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES).create()
    }
}
