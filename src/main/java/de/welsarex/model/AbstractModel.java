/*
 * Empty abstract base class with no members.
 */
package de.welsarex.model;

public abstract class AbstractModel
{
}
