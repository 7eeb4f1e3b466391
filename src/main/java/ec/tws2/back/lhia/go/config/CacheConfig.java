/*
 * Turns on Spring caching backed by in-memory concurrent maps and declares a fixed set of named
 * caches for prompts.
 */
package ec.tws2.back.lhia.go.config;

import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableCaching
public class CacheConfig {

	/**
	 * Declaracion del bean getCache de caches y se genera su instancia 
	 */
	@Bean
	public CacheManager getCache() {
		// Passing the names fixes the set of caches, so no cache is made for any other name, and
		// entries have no expiry.
		return new ConcurrentMapCacheManager(new String[] {
				"promptsJA",
				"promptsJASocio",
				"promptsJASocioCorresponsales",
				"promptsJAColaboradorTiendas",
				"promptsJAColaboradorCorrresponsal",
				"promptsJAColaboradorLatitudLongitudTiendas"});
	}

}
