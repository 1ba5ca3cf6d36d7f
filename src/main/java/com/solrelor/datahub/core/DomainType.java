/*
 * Integer codes for the server target chosen in EventPublisher.getApiUrl, where any value other
 * than the two debug codes selects the release URL.
 */
package com.solrelor.datahub.core;

public interface DomainType
{
    int Release = 0;
    int Debug_Tntranet = 1;
    int Debug_Internet = 2;
}
