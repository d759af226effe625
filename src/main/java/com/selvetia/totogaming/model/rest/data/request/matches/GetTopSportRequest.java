package com.selvetia.totogaming.model.rest.data.request.matches;

import com.selvetia.totogaming.model.rest.data.request.BasePayload;

/**
 * Asks for the sports to offer first, in their order.
 */
public class GetTopSportRequest extends BasePayload {
}
