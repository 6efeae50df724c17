/*
 * Holds a single compile-time integer constant for other code to look up.
 */
package unnamed;

public final class PlayServicesIds
{
  public static final int common_google_play_services_unknown_issue = 2131558440;
}
