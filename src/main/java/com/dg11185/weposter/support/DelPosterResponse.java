package com.dg11185.weposter.support;

/** The answer to a delete: its code alone tells success. */
public class DelPosterResponse {
}
