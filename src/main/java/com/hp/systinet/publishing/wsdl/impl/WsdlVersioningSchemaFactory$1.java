/*
 * Declares an empty package-private class with no members.
 */
package com.hp.systinet.publishing.wsdl.impl;

class WsdlVersioningSchemaFactory$1 {}
