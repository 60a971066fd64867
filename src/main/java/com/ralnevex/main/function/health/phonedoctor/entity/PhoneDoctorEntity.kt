/*
 * Carries one integer status value for the phone doctor feature.
 */
package com.ralnevex.main.function.health.phonedoctor.entity

data class PhoneDoctorEntity(
    val status: Int
)
