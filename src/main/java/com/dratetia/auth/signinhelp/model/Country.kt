package com.dratetia.auth.signinhelp.model

import sc.c_2

data class Country (
    @c_2("text")
    var countryName: String,

    @c_2("value")
    var countryCode : String,

    @c_2("phoneCode")
    var phoneCode : String
)
