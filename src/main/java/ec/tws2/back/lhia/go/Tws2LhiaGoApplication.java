/*
 * Boots the Spring application context rooted at this package and registers one RestTemplate bean
 * that other components can inject.
 */
package ec.tws2.back.lhia.go;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.client.RestTemplate;

@SpringBootApplication
public class Tws2LhiaGoApplication 
{
	public static void main(String[] args) {
		SpringApplication.run(Tws2LhiaGoApplication.class, args);
	}
	
    /**
     * The bean is a default RestTemplate; no timeouts or interceptors are set here.
     */
    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }
}
