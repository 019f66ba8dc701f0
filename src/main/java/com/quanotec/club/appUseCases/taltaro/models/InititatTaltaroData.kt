/*
 * Gson maps the initiate response's data object onto this class, binding each snake_case JSON key
 * to its property through @SerializedName. The parsed value is reached through
 * InititatTaltaroModel.data.
 */
package com.quanotec.club.appUseCases.taltaro.models

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these objects without running the Kotlin constructor. A key missing from the JSON
 * therefore leaves payFrequency or accountType null despite their non-null String types, and
 * leaves applicationId or loanAmount at 0. The three identifier fields are Int, so a JSON number
 * beyond Int range makes parsing fail. pennyAmount stays a String, while loanAmount is a Float.
 */
data class InititatTaltaroData(
    @SerializedName("account_number")
    val accountNumber: String?,
    @SerializedName("application_id")
    val applicationId: Int,
    @SerializedName("bank_code")
    val bankCode: String?,
    @SerializedName("beneficiary_name")
    val beneficiaryName: String?,
    @SerializedName("ifsc_code")
    val ifscCode: String?,
    @SerializedName("loan_amount")
    val loanAmount: Float,
    @SerializedName("loan_start_date")
    val loanStartDate: String?,
    @SerializedName("merchant_identifier")
    val merchantIdentifier: String?,
    @SerializedName("scheme_code")
    val schemeCode: String?,
    @SerializedName("transaction_identifier")
    val transactionIdentifier: Int,
    @SerializedName("transaction_reference_number")
    val transactionReferenceNumber: Int,
    @SerializedName("mandate_id")
    val mandateId: String?,
    @SerializedName("customer_identifier")
    val customerIdentifier: String?,
    @SerializedName("mid")
    val mid: String?,
    @SerializedName("currency")
    val currency: String?,
    @SerializedName("penny_amount")
    val pennyAmount: String?,
    @SerializedName("transaction_merchant_initiated")
    val transactionMerchantInitiated: String?,
    @SerializedName("payment_instruction_action")
    val paymentInstructionAction: String?,
    @SerializedName("payment_instruction_type")
    val paymentInstructionType: String?,
    @SerializedName("pay_frequency")
    val payFrequency: String,
    @SerializedName("account_type")
    val accountType: String,
)
