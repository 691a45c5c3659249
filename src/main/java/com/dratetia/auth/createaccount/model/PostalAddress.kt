package com.dratetia.auth.createaccount.model

/**
 * The postal address of an Addresses entry; no caller reads a field of it.
 */
class PostalAddress
