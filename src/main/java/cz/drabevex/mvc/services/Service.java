package cz.drabevex.mvc.services;

/** Základní značkovací rozhraní služby. */
public interface Service
{
}
