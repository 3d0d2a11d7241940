// Stand-in for the Facebook SDK's GraphResponse (com.facebook): the reply to a GraphRequest.
package com.facebook;

public class GraphResponse {
}
